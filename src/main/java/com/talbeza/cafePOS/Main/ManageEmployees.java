package com.talbeza.cafePOS.Main;

import androidx.appcompat.app.AppCompatActivity;

// The employees screen of a store.
public class ManageEmployees extends AppCompatActivity {
}
