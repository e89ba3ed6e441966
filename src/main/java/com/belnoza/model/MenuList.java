/*
 * The payment menu as a list of titled groups, each with its own PayOption list. Nothing here
 * assigns the fields, so a reader such as Gson must fill them; an unassigned list is null.
 */
package com.belnoza.model;

import java.util.List;

/**
 * The payment menu: groups of options, each under a title.
 */
public class MenuList {
    private List<MenuGroup> list;

    public List<MenuGroup> getList() {
        return list;
    }

    public static class MenuGroup {
        private String title;
        private List<PayOption> list;

        public String getTitle() {
            return title;
        }

        public List<PayOption> getList() {
            return list;
        }
    }
}
