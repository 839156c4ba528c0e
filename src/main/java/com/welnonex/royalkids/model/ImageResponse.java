package com.welnonex.royalkids.model;

/** The reply to a notice image update. */
public class ImageResponse {
}
