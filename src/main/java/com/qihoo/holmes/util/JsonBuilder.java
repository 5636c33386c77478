package com.qihoo.holmes.util;

import org.json.JSONObject;

/**
 * The JSON object DeviceCollector fills with the device report.
 */
class JsonBuilder extends JSONObject {
}
