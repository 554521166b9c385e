package com.app.base;

import java.io.Serializable;

/**
 * The base of the plan models, so that any of them can travel in an Intent or a Bundle.
 */
public class BaseModel implements Serializable {
}
