// Stand-in for facebook-core's FacebookException, which no registry serves.
package com.facebook;

public class FacebookException extends RuntimeException {
}
