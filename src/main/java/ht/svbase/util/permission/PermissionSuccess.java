/*
 * Method annotation kept at runtime so that reflection can read its requestCode, the same way as
 * PermissionFail.
 */
package ht.svbase.util.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionSuccess {
    int requestCode();
}
