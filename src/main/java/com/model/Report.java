/*
 * Holds a report's message and chosen reason, read from JSON with unknown fields ignored.
 */
package com.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Report {
	public String mssg;
	public int reasonIdx;
	public String reasonText;
}
