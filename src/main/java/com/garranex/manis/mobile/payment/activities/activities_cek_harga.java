package com.garranex.manis.mobile.payment.activities;

public class activities_cek_harga extends activities_billing {
}
