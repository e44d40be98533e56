package com.calrorex.example;

import android.app.Application;

import com.calrorex.service.ServiceModules;

/**
 * The example app: it starts the SDK as every robot app does.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceModules.initialize(this);
    }
}
