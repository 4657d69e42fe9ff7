// Stand-in for the Firebase Realtime Database class annotation IgnoreExtraProperties
// (com.google.firebase:firebase-database is not served). It marks a bean whose extra
// properties in the stored data are ignored when the bean is read; nothing here reads Firebase.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
