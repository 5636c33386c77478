package com.pw.ad.loader;

import com.tmsdk.module.ad.StyleAdEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBundle {
    Map<StyleAdEntity, com.tmsdk.module.a.e> adSourceMap;
    List<StyleAdEntity> ads;
    boolean hasNext;
    boolean loaded;
    Map<String, String> extras = new HashMap<>();
}
