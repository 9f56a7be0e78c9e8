/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSettings {
    private Options groupInfoOptions = new Options();

    public void setGroupInfoOptions(Options groupInfoOptions) {
        this.groupInfoOptions = groupInfoOptions;
    }

    Options getGroupInfoOptions() {
        return groupInfoOptions;
    }

    public class Options {
        private List<String> customTags = new ArrayList<>();

        /**
         * Only the custom fields under these keys come with a group's detail info.
         */
        public void setCustomTags(List<String> customTags) {
            this.customTags = customTags;
        }

        List<String> getCustomTags() {
            return customTags;
        }
    }
}
