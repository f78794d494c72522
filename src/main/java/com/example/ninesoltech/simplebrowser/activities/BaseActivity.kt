package com.example.ninesoltech.simplebrowser.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Common superclass of the app's screens after the splash.
 */
open class BaseActivity : AppCompatActivity()
