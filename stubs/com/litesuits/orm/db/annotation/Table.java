// Stand-in for LiteOrm's com.litesuits.orm.db.annotation.Table (litesuits-orm is on no registry):
// the annotation that names the table a class is stored in. Only SysMessage carries it.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
