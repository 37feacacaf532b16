package com.dradera.menuwrap.bean;

/**
 * The ad layer's config of a placement; Item is the platform entry chosen for a load.
 */
public class UnionadcxConfig {

    public static class Item {
        private String id;

        public Item(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
