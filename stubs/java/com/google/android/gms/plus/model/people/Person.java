/*
 * Stand-in for Google Play services' Person (com.google.android.gms.plus.model.people, Play services <= 6.1,
 * not served by any registry). The signed-in user's profile.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

	String getDisplayName();

	String getId();
}
