package com.jalrera.travelizepremiumplus.model;

/**
 * Element type of the complaint issue-type list; nothing fills or reads it yet.
 */
public class IssueTypeDataModel {
}
