/*
 * Records one test step's name, whether it is running, and an int finish state that starts at 99.
 */
package com.master.smartwifi.beans;

public final class TestItem {
    private int finishState;
    private String name;
    private boolean testing;

    public TestItem() {
        // isFinish returns this int, not a boolean, and it stays 99 until setIsFinish stores
        // another value.
        this.finishState = 99;
    }

    public final String getName() {
        return this.name;
    }

    public final int isFinish() {
        return this.finishState;
    }

    public final boolean isTesting() {
        return this.testing;
    }

    public final void setIsFinish(int finishState) {
        this.finishState = finishState;
    }

    public final void setIsTesting(boolean testing) {
        this.testing = testing;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
