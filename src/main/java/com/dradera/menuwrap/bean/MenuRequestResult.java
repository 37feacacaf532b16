package com.dradera.menuwrap.bean;

/**
 * The answer to one menu ad request: the menu, and whether an ad came back for it.
 */
public class MenuRequestResult {
    private final MenuWrap menuWrap;
    private final boolean requestSuccess;

    public MenuRequestResult(MenuWrap menuWrap, boolean requestSuccess) {
        this.menuWrap = menuWrap;
        this.requestSuccess = requestSuccess;
    }

    public MenuWrap getMenuWrap() {
        return menuWrap;
    }

    public boolean isRequestSuccess() {
        return requestSuccess;
    }
}
