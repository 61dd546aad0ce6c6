package com.garranex.manis.mobile.payment.activities;

public class activities_cetak extends activities_billing {
}
