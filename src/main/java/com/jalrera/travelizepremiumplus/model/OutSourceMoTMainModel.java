package com.jalrera.travelizepremiumplus.model;

/**
 * Reply type of the outstation mode-of-travel call (APIService); no member of it is read.
 */
public class OutSourceMoTMainModel {
}
