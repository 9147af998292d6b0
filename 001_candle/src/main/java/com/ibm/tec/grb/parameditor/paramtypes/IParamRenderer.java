/*
 * Defines a Swing editor bound to one parameter, giving components to edit and display its value,
 * plus validation and release.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

import javax.swing.JComponent;

public interface IParamRenderer {

    public JComponent	getParamEditor();

    public JComponent	getParamRenderer();

    public void setParameter(IParam p);

    public IParam getParameter();

    public void cleanup();

    public boolean isValid();

    public void updateModel();
}
