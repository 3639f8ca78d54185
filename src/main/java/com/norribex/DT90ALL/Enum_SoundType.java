/*
 * Sound-level weightings, dBA first and dBC second.
 */
package com.norribex.DT90ALL;

public enum Enum_SoundType {
	dBA, dBC
}
