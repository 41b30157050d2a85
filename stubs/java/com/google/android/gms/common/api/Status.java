/* Stand-in for the Google sign-in client, a sign-in service that needs the Play services app. */
package com.google.android.gms.common.api;

public class Status {
}
