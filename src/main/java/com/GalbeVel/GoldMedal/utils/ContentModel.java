/*
 * Data holder filled through setters: a list of rows, each marked by isTitle as a title row or an
 * item row.
 */
package com.GalbeVel.GoldMedal.utils;

import java.util.List;

/**
 * The case-type grid: group titles ("1") each followed by their case types ("0").
 */
public class ContentModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String rather than a boolean; it holds the "1" or "0" flag.
         */
        private String isTitle;
        /**
         * The text shown for the row: either the group title or the case type name.
         */
        private String content;
        private String caseKey;

        public String getIsTitle() {
            return isTitle;
        }

        public void setIsTitle(String isTitle) {
            this.isTitle = isTitle;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCaseKey(String caseKey) {
            this.caseKey = caseKey;
        }
    }
}
