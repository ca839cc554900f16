/*
 * Pairs a cWid string with its list of Carousel entries. It is a plain holder with no logic, so
 * both fields stay null until their setters run.
 */
package com.galbetor.app.basic.model;

import java.util.List;

/**
 * One module of the home or deep page: a cwid and the carousels under it. Built by hand, not by
 * Gson.
 */
public class Module {
    private String cWid;
    private List<Carousel> carousels;

    public String getcWid() {
        return cWid;
    }

    public void setcWid(String cWid) {
        this.cWid = cWid;
    }

    public List<Carousel> getCarousels() {
        return carousels;
    }

    public void setCarousels(List<Carousel> carousels) {
        this.carousels = carousels;
    }
}
