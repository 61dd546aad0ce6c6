package com.garranex.manis.mobile.payment.activities;

public class activities_transfer extends activities_billing {
}
