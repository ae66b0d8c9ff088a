package com.dalnevel.chart;

import java.io.Serializable;

/**
 * 차트의 한 점 (x, y)과 그 점의 코드 (1 : peak)
 */
public class Entry implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;

    public float y;

    public byte code;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, byte code) {
        this(x, y);
        this.code = code;
    }
}
