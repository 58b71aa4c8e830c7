package com.dordavia.data_objects.secure_checkout;

public class PickUpInformation {
}
