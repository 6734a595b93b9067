/*
 * Callback contract with two no-argument actions, add and delete, for an implementer to run on an
 * item.
 */
package com.master.smartwifi.adapter;

public interface ItemActionListener{

    public void add();

    public void delete();
}
