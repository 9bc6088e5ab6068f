/*
 * Stand-in for Play's in-app review (a store service, not rebuilt): the token of one review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
