/*
 * Mirrors the nested JSON of a history answer. A page holds an error code, an info text and a list
 * of messages, each with id, sender account, time, nick, a mark and a list of typed content parts.
 * A part's payload may carry text, data, a description, an index, a UUID or an array of image
 * variants. Nothing in these classes sets a field, so every value comes from the JSON they are
 * read from.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

import java.util.List;

/**
 * One page of a dialog's history as the service answers it.
 */
public class HisConversationMsgListBean {
    /**
     * A missing error_code reads as 0, since the int keeps its default when the reader finds no
     * such key.
     */
    private int error_code;
    private String info;
    /**
     * Null rather than empty when the answer has no msgs key.
     */
    private List<MsgsEntity> msgs;

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public List<MsgsEntity> getMsgs() {
        return msgs;
    }

    public static class MsgsEntity {
        private long id;
        private String from_account;
        private long time;
        private String nick;
        private int mark;
        private List<ContentEntity> content;

        public long getId() {
            return id;
        }

        public String getFrom_account() {
            return from_account;
        }

        public long getTime() {
            return time;
        }

        public String getNick() {
            return nick;
        }

        public int getMark() {
            return mark;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public static class ContentEntity {
            /**
             * The capitalised field names keep the spelling of the answer's keys; a default Gson
             * reader matches keys to field names exactly, so renaming one leaves it unset.
             */
            private String MsgType;
            private MsgContentEntity MsgContent;

            public String getMsgType() {
                return MsgType;
            }

            public MsgContentEntity getMsgContent() {
                return MsgContent;
            }

            public static class MsgContentEntity {
                private String Text;
                private String Data;
                private String Desc;
                private int Index;
                private String UUID;
                private List<ImageInfoArrayEntity> ImageInfoArray;

                public String getText() {
                    return Text;
                }

                public String getData() {
                    return Data;
                }

                public String getDesc() {
                    return Desc;
                }

                public int getIndex() {
                    return Index;
                }

                public String getUUID() {
                    return UUID;
                }

                public List<ImageInfoArrayEntity> getImageInfoArray() {
                    return ImageInfoArray;
                }

                public static class ImageInfoArrayEntity {
                    private int Type;
                    private String URL;

                    public int getType() {
                        return Type;
                    }

                    public String getURL() {
                        return URL;
                    }
                }
            }
        }
    }
}
