package com.dradera.app.model;

/**
 * The device's advertising ids (OAID, VAID, AAID), stored as one JSON value.
 */
public class MiitId {
    private String oaid;
    private String vaid;
    private String aaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
