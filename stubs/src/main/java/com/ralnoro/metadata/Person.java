/* Stand-in for the metadata client library: the Person metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A person.
 */
public class Person extends Identity {

    public Person() {
    }
}
