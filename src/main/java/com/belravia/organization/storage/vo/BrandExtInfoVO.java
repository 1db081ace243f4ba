package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * This has no fields, so instances carry no state when serialized.
 */
public class BrandExtInfoVO implements Serializable{

}
