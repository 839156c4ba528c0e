package com.welnonex.royalkids.model;

/** A notice waiting for approval. */
public class NoticeApproveModel {
}
