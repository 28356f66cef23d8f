package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The letter index that the side selector reads. */
public class IndexTest {

    private static Employee named(String firstName) {
        Employee e = new Employee();
        e.setEmpFirstName(firstName);
        return e;
    }

    @Test
    public void firstPositionPerInitialIgnoringCaseAndNulls() {
        Map<Integer, Integer> index = EmployeeService.getInstance().getIndexedEmployees(Arrays.asList(
                named("anna"), null, named("Bob"), named("ben"), named("9lives"), named(null), named("Zed")));
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(0, 0);    // anna: lower case counts as A
        expected.put(1, 1);    // Bob, not ben; the null entry takes no position
        expected.put(-1, 3);   // a name that starts with no letter
        expected.put(25, 5);   // the null first name still takes a position
        assertEquals(expected, index);
        assertTrue(EmployeeService.getInstance().getIndexedEmployees(null).isEmpty());
    }
}
