package candle.fw.model;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import java.io.Serializable;

/**
 * A request to the monitoring server: its type, operation, the name and id of the object it is
 * about, its constraints (properties such as "-1032" affinity, "-17007" time span), an object to
 * save, and after execute() its result or the server's refusal. Paged results are read through a
 * cursor: the server sends at most the pull size rows in all, pageSize of them a page, starting at
 * the cursor position, and sets whether data lies past either end and the total of pages.
 */
public class PBasedRequest implements Serializable {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("PBasedRequest", "candle.fw.model", "1.0");

    private String type;
    private int operation;
    private String name;
    private Object id;
    private PropertySet constraints = new PropertySet();
    private Object object;
    private transient Object result;
    private transient Exception requestException;
    private int pageSize;
    private int pullSize;
    private int position;
    private int totalPages = -1;
    private boolean dataForward;
    private boolean dataBackward;

    public PBasedRequest(String type, int operation, String name, Object id) {
        this.type = type;
        this.operation = operation;
        this.name = name;
        this.id = id;
    }

    /** A request for the same object with the same constraints, sizes and object: no result yet. */
    public PBasedRequest(PBasedRequest parent) {
        this(parent.type, parent.operation, parent.name, parent.id);
        constraints.addProperties(parent.constraints);
        object = parent.object;
        pageSize = parent.pageSize;
        pullSize = parent.pullSize;
    }

    public String getType() {return type;}
    public int getOperation() {return operation;}
    public String getName() {return name;}
    public Object getId() {return id;}

    /** Puts every property of c as a constraint. */
    public void addConstraints(PBased c) {constraints.addProperties(c);}
    /** Sets a constraint; a null value removes it. */
    public void putConstraint(String key, Object value) {constraints.putProperty(key, value);}
    /** Sets a constraint with its flags (e.g. persisted with the view). */
    public void putConstraintElement(PropertyElement element) {constraints.putPropertyElement(element);}
    public Object getConstraint(String key) {return constraints.getProperty(key);}
    public PropertyElement getConstraintElement(String key) {return constraints.getPropertyElement(key);}
    public PropertySet getConstraints() {return constraints;}
    public void removeConstraint(String key) {constraints.removeProperty(key);}

    /** The object a save sends (e.g. a situation definition). */
    public void setObject(Object o) {object = o;}
    public Object getObject() {return object;}

    /** Executes the request from the current cursor position. */
    public void execute() throws RequestException {
        execute(position);
    }

    /**
     * Executes the request from the row at position: the result, or the server's refusal, which
     * is also kept as the request exception.
     */
    public void execute(int position) throws RequestException {
        Function f = unit.entry(entryOf.Public, "execute(int)");
        this.position = Math.max(position, 0);
        result = null;
        requestException = null;
        try {
            ServerConnection.getConnection().execute(this);
        } catch (RequestException e) {
            requestException = e;
            f.exit();
            throw e;
        }
        f.exit();
    }

    public Object getResult() {return result;}
    public void setResult(Object o) {result = o;}
    public Exception getRequestException() {return requestException;}
    public void setRequestException(Exception e) {requestException = e;}

    /**
     * Sets the cursor: whether data lies past the end and before the start, the total of pages
     * (-1 unknown) and the row the next page starts at.
     */
    public void setCursor(boolean forward, boolean backward, int total, int row) {
        dataForward = forward;
        dataBackward = backward;
        totalPages = total;
        position = Math.max(row, 0);
    }

    /** Moves the cursor to the first row of page (counted from 1). */
    public void setCursorToPage(int page) {
        position = Math.max(page - 1, 0) * pageSize;
    }

    /** The page the cursor is on, counted from 1. */
    public int getCurrentPage() {
        return pageSize > 0 ? position / pageSize + 1 : 1;
    }

    public int getCursorPosition() {return position;}
    public int getTotalPages() {return totalPages;}
    public boolean hasDataForward() {return dataForward;}
    public boolean hasDataBackward() {return dataBackward;}
    /** Rows a page; 0 sends all rows as one page. */
    public void setPageSize(int size) {pageSize = size;}
    public int getPageSize() {return pageSize;}
    /** Rows the server sends at most in all; 0 for no limit. */
    public void setPullSize(int size) {pullSize = size;}
    public int getPullSize() {return pullSize;}

    /** Whether other asks for the same data: the same type, name and id. */
    public boolean isSimilar(PBasedRequest other) {
        return other != null && type.equals(other.type) && String.valueOf(name).equals(String.valueOf(other.name))
            && String.valueOf(id).equals(String.valueOf(other.id));
    }

    public String toString() {
        return type + "/" + operation + "/" + name + "/" + id + " " + constraints;
    }
}
