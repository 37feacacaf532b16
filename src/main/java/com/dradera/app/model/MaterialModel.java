/*
 * Holds a width and a height as ints, both 0 until assigned.
 */
package com.dradera.app.model;

/**
 *
 *  Describe 素材分辨率的模型
 *
 */
public class MaterialModel {

    public int height;
    public int width;


}
