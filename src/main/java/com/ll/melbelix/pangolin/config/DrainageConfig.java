package com.ll.melbelix.pangolin.config;

/**
 * Gson-mapped drainage entry of the ad rule config ("list"); handed whole to AdRegistry.
 */
public class DrainageConfig {
}
