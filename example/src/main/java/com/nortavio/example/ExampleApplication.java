/*
 * Starts a Spring Boot context whose mapper scan registers NoteMapper, then runs one
 * CommandLineRunner that batch-inserts three notes and reads each one back by id. The context is
 * closed afterwards, so the process ends once the printing is done.
 */
package com.nortavio.example;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Inserts three notes through the library on alias default, reads them back, prints them and ends.
 */
@SpringBootApplication
@MapperScan(basePackages = "com.nortavio.example")
public class ExampleApplication {

    public static void main(String[] args) {
        // Closing the returned context right away ends the application once every runner has
        // finished.
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    @Bean
    public CommandLineRunner run(NoteMapper noteMapper) {
        return args -> {
            List<Note> notes = new ArrayList<>();
            for (String text : new String[] {"first", "second", "third"}) {
                Note note = new Note();
                // init is called before the insert so that the inherited base columns printed
                // below are filled in.
                note.init();
                note.setText(text);
                notes.add(note);
            }
            noteMapper.insertList(notes);
            for (Note note : notes) {
                Note read = noteMapper.selectByPrimaryKey(note.getId());
                System.out.println("read back: " + read.getId() + " " + read.getText() + " by " + read.getCreateBy() + " at " + read.getCreateDate());
            }
        };
    }
}
