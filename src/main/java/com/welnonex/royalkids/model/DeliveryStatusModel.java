package com.welnonex.royalkids.model;

/** The delivery status of a notice for one recipient. */
public class DeliveryStatusModel {
}
