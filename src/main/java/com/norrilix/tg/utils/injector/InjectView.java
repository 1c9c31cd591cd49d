package com.norrilix.tg.utils.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description 视图注入
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

    /**
     * id
     *
     * @return int
     */
    int vid() default -1;

    /**
     * 点击事件的函数名
     *
     * @return String
     */
    String click() default "";

    /**
     * item点击事件的函数名
     *
     * @return String
     */
    String itemClick() default "";

    /**
     * item长按点击事件的函数名
     *
     * @return String
     */
    String itemLongClick() default "";

}
