package com.belravia.organization.storage.vo.website;

import java.io.Serializable;

/**
 * Serializable type with no fields; its instances carry no data.
 */
public class StarTeacherVO implements Serializable {
}
