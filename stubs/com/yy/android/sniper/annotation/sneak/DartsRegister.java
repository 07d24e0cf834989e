// Stand-in for the host's Darts annotation: marks a core implementation with the interface it serves.
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DartsRegister {
    Class<?> dependent();
}
