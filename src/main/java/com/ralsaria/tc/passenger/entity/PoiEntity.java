/*
 * Shape of a Google autocomplete reply, reduced to each prediction's full description, place id
 * and main text; the snake_case field names match the JSON keys.
 */
package com.ralsaria.tc.passenger.entity;

/**
 * 谷歌地点输入提示（Query Autocomplete）的返回结果
 */
public class PoiEntity {

    public static class PredictionsBean {
        private String description;
        private String place_id;
        private StructuredFormattingBean structured_formatting;

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }

        public StructuredFormattingBean getStructured_formatting() {
            return structured_formatting;
        }

        /**
         * Only main_text, the short place name, is kept from the formatting block.
         */
        public static class StructuredFormattingBean {
            private String main_text;

            public String getMain_text() {
                return main_text;
            }
        }
    }
}
