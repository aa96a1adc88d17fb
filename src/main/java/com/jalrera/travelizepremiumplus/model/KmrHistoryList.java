package com.jalrera.travelizepremiumplus.model;

/**
 * Reply type of an unused km-reading history call; KmReadingActivity parses that reply by hand.
 */
public class KmrHistoryList {
}
