/*
 * Maps numeric service error codes to exception objects. The instance fields group the codes by
 * service into 800xxx, 600xxx, 400xxx and 200xxx blocks, while the static create method matches
 * raw literals and needs no instance. Only three passport codes get a NotLoginException; every
 * other code, including the other named ones, becomes a generic CVDCommonException.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

public class ServiceExceptionFactory {
    // 客服
    final int CSErrorCodeWrongAccount = 800001;
    final int CSErrorCodeWrongParam = 800002;
    final int CSErrorCodeWrongSrc = 800003;
    final int CSErrorCodeCreateIncrID = 800004;
    final int CSErrorCodeCustomerNotExist = 800005;
    final int CSErrorCodeSystem = 800006;
    final int CSErrorCodeNoBUsersOnline = 800007;
    final int CSErrorCodeWrongDialogID = 800008;
    final int CSErrorCodePri = 800009;

    /**
     * BI codes run from 600001 to 600006 and are also absent from create's cases.
     */
    final int BIErrorCodeWrongParam = 600001;
    final int BIErrorCodeCreateIncrID = 600002;
    final int BIErrorCodeSystem = 600003;
    final int BIErrorCodeIllegeOP = 600004;
    final int BIErrorCodePrivilege = 600005;
    final int BIErrorCodeNotExist = 600006;


    // 单元服务
    final int UNITErrorCodeWrongPhoneNum = 400001;
    final int UNITErrorCodeWrongParam = 400002;
    final int UNITErrorCodeCreateIncrID = 400003;
    final int UNITErrorCodeSystem = 400004;
    final int UNITErrorCodeRepeatedReg = 400005;
    final int UNITErrorCodeWrongAuthCode = 400006;
    final int UNITErrorCodeWrongAccountPassword = 400007;
    final int UNITErrorCodeIllegeOP = 400008;
    final int UNITErrorCodePrivilege = 400009; // 权限不足
    final int UNITErrorCodeAddUnit = 400010;  // 添加单元失败
    final int UNITErrorCodeNotExist = 400011; // 单元不存在
    final int UNITErrorCodeWrongPhone = 400012; // 手机号错误
    final int UNITErrorCodeWrongEmail = 400013; // 邮箱错误
    final int UNITErrorCodeSubUnitNotExist = 400014; // 子单元不存在
    final int UNITErrorCodeSubUnitNameEmpty = 400015; // 子单元名字为空
    final int UNITErrorCodeEditSelfType = 400016; // 无法编辑自己的权限
    final int UNITErrorCodeWrongUserType = 400017; // 错误的用戶权限
    final int UNITErrorCodeChannelNameEmpty = 400018; // 頻道名字为空
    final int UNITErrorCodeChannelTypeWrong = 400019; // 頻道类型错误
    final int UNITErrorCodeChannelNotExist = 400020; // 頻道不存在


    // 通行证服务错误
    final int PASSPORTErrorCodeWrongPhoneNum = 200001;  // 手机号错误
    final int PASSPORTErrorCodeWrongEmail = 200002; // 邮箱号错误
    final int PASSPORTErrorCodeWrongParam = 200003;  // 参数错误
    final int PASSPORTErrorCodeCreateIncrID = 200004; // 创建自增ID错误
    final int PASSPORTErrorCodeSystem = 200005; // 系统错误
    final int PASSPORTErrorCodeRepeatedReg = 200006; // 重复注册
    final int PASSPORTErrorCodeWrongAuthCode = 200007; // 验证码错误
    final int PASSPORTErrorCodeWrongAccountPassword = 200008; //账号或密码错误
    final int PASSPORTErrorCodeIllegeOP = 200009; //非法操作
    final int PASSPORTErrorCodeNotLogin = 200010; // 未登录
    final int PASSPORTErrorCodeWrongTicket = 200011; // ticket 错误
    final int PASSPORTErrorCodeWrongPW = 200012; // 密码错误

    final int PASSPORTErrorCodeAccountNotExist = 200013; //账号不存在
    final int PASSPORTErrorCodeEmptyAccount = 200014; // 账号是空串
    final int PASSPORTErrorCodeReqAuthCodeTooMach = 200015; // 请求验证码次数过多
    final int PASSPORTErrorCodeEamilExist = 200016; // 邮箱存在
    final int PASSPORTErrorCodePasswordIllege = 200017; // 密码非法



    /**
     * Builds but does not throw the exception, leaving the caller to throw or report it. For
     * example, create(200011) returns a NotLoginException asking the user to log in again, while
     * create(200013) falls to the default branch.
     */
    public static CVDCommonException create(int error_code) {
        CVDCommonException cvdCommonException;
        switch (error_code) {
            //未登陆
            case 200010: {
                cvdCommonException = new NotLoginException("登录超时, 请先登录");
                break;
            }
            case 200011: {
                cvdCommonException = new NotLoginException("验证失败, 请重新登录");
                break;
            }
            case 200012: {
                cvdCommonException = new NotLoginException("密码错误,输入");
                break;
            }
            // The default branch catches every unlisted code, including zero and negative codes,
            // so create never returns null.
            default: {
                cvdCommonException = new CVDCommonException("未知异常");
            }
        }
        return cvdCommonException;
    }
}
