package com.online.aadhaarapp;

import android.support.v7.app.AppCompatActivity;

public class Activity_Login extends AppCompatActivity {}
