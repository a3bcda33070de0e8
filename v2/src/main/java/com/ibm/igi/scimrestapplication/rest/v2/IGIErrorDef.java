package com.ibm.igi.scimrestapplication.rest.v2;

import com.engiweb.toolkit.common.BackendException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.reflections.Reflections;

public class IGIErrorDef {

    /**
     * Both stay null until the first writeToFile call opens them.
     */
    FileOutputStream fos = null;
    PrintStream printStream = null;
    // the packages of the exception classes: the IGI framework's and the project's
    Reflections reflection = new Reflections("com.engiweb", "com.ibm.igi");

    public static void main(String[] args) {
        System.out.println("START");
        IGIErrorDef errorDef = new IGIErrorDef();
        errorDef.start();
        errorDef.closeFile();
        System.out.println("END");
    }

    public void start() {
        // The instance only serves as the receiver for field.get, which ignores it for static
        // fields.
        BackendException backendException = new BackendException();
        writeToFile("class: " + backendException.getClass().getName());

        Field[] fields = BackendException.class.getDeclaredFields();

        for (Field field : fields) {

            // Example: a static field NOT_FOUND holding 1001 gives the line NOT_FOUND,1001.
            if (!field.getName().equals("serialVersionUID") && !field.getName().equals("COPYRIGHT")) {
                if (Modifier.isStatic(field.getModifiers())) {

                    String errorName = field.getName();
                    Object errorCode = null;
                    // Lets private or protected constants be read; access is turned off again
                    // right after the read.
                    field.setAccessible(true);
                    try {
                        errorCode = field.get(backendException);
                    } catch (Exception e) {
                    }
                    field.setAccessible(false);
                    // If the read threw, errorCode is still null and the line reads name,null.
                    writeToFile(errorName + "," + errorCode);
                }
            }
        }

        getErrorCodes(BackendException.class);
    }

    // Writes the static error-code fields of each direct subtype, then recurses into it
    void getErrorCodes(Class<?> type) {
        try {
            // getSubTypesOf returns every transitive subtype in the scanned packages, not just
            // direct ones, so without the direct-parent filter below a deep subclass would be
            // written once per ancestor.
            Set<? extends Class<?>> exClasses = reflection.getSubTypesOf(type);
            if (exClasses == null)
                return;
            for (Class<?> subclass : exClasses) {
                // the deeper subtypes are written by the recursion
                if (subclass.getSuperclass() != type)
                    continue;
                writeToFile("class: " + subclass.getName());
                Field[] fields = subclass.getDeclaredFields();

                for (Field field : fields) {
                    if (!field.getName().equals("serialVersionUID") && !field.getName().equals("COPYRIGHT")) {
                        if (Modifier.isStatic(field.getModifiers())) {

                            String errorName = field.getName();
                            Object errorCode = null;
                            field.setAccessible(true);
                            try {
                                errorCode = field.get(subclass);
                            } catch (Exception e) {
                            }
                            field.setAccessible(false);
                            writeToFile(errorName + "," + errorCode);
                        }
                    }
                }
                // Recursing right after a class's own fields keeps each class's constants directly
                // ahead of its subclasses' blocks.
                getErrorCodes(subclass);

            }
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
    }

    void writeToFile(String data) {
        // Opened lazily, so the file is created and truncated only when the first line is written.
        if (this.fos == null) {
            try {
                this.fos = new FileOutputStream("C:\\Users\\devuser\\Desktop\\igi_errors.csv");
                this.printStream = new PrintStream(this.fos);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.printStream.println(data);

    }

    public void closeFile() {
        try {
            // Closing the PrintStream first flushes any buffered lines before the file stream is
            // closed.
            this.printStream.close();
            this.fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
