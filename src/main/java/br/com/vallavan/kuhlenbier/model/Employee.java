/*
 * Wraps one employee identifier that Gson maps to the JSON key employeeId; the constructor
 * requires it and a setter can replace it.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee {

    @SerializedName("employeeId")
    @Expose
    private String id_employee;


    public Employee(String id_employee) {
        this.id_employee = id_employee;
    }

    public String getId_employee() {
        return id_employee;
    }

    public void setId_employee(String id_employee) {
        this.id_employee = id_employee;
    }
}
