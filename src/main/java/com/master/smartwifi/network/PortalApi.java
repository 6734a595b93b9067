package com.master.smartwifi.network;

import c.at;

import e.b.d_2;
import e.b.e_2;
import e.b.o;
import e.h;

import java.util.Map;

public interface PortalApi {
    @e_2
    @o("view/portal/api.php")
    h<at> getStandardCall(@d_2 Map<String, Object> body);
}
