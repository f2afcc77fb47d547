/*
 * Method annotation kept at runtime so that reflection can read its requestCode and match it to
 * the annotated method.
 */
package ht.svbase.util.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionFail {
    int requestCode();
}
