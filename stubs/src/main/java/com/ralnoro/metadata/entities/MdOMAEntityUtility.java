/* Stand-in for the metadata client library. */
package com.ralnoro.metadata.entities;

public class MdOMAEntityUtility {
}
