/*
 * Plain holder with public fields: a token map, a boolean flag and a list of employee record maps.
 */
package com.orange.contacts.model.entity;

import java.util.List;
import java.util.Map;

public class ResultObject {
    public Map<String, String> tokens;
    public boolean advance;
    public List<Map<String, Object>> employee;
}
