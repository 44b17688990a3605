// Stand-in for the Firebase Kotlin extensions' entry point (com.google.firebase.ktx.Firebase).
package com.google.firebase.ktx

object Firebase
