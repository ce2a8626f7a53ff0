package com.dorvaren.WeightLiftLog;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up the whole database file as one entity under backupKey. The state files hold only the
 * database's last-modified time, written as one long.
 */
public class Backup extends BackupAgent {
	private final String dbName;
	private final String backupKey;
	
	public Backup(){
		super();
		dbName="w8.db";
		backupKey="BACKUP_KEY_PLACEHOLDER";
	}
	
	private File dbFile;
	private byte dbBytes[];
	private FileInputStream backupInput;
	private DataInputStream dataIn;
	
	private void readDatabase() throws IOException{
		// onRestore takes the same lock, so reading the file for backup and overwriting it on
		// restore never overlap.
		synchronized(ActMain.backupLock){
		// The whole file is held in memory, and its length is cast to int.
		dbBytes=new byte[(int) dbFile.length()];
		int offset=0;
		InputStream is=null;
		try {
			is=new BufferedInputStream(new FileInputStream(dbFile));
			// A single read may return fewer bytes than asked for, so keep reading until the array
			// is full.
			while(offset < dbBytes.length){
				int readBytes=is.read(dbBytes,offset,dbBytes.length-offset);
				if (readBytes>0)offset+=readBytes;//Add to total bytes read on a successful read
			}//while
		} catch (FileNotFoundException e) {
			throw e;//Re-throw
		} catch (IOException e) {
			throw e;//Re-throw
		} finally {
			try {
				if(is!=null)is.close();
			} catch (IOException e) {
				throw e;//Re-throw
			}
		}
		}//synch
	}//readDatabase
	/**
	 * Records the database's modification time in newState. The next onBackup reads it back as
	 * oldState.
	 */
	private void writeTimestamp(ParcelFileDescriptor newState)throws IOException{
		OutputStream ostrm=null;
		DataOutputStream timeStampStream=null;
		try {
			ostrm=new FileOutputStream(newState.getFileDescriptor());
			timeStampStream=new DataOutputStream(ostrm);
			timeStampStream.writeLong(dbFile.lastModified());
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if(timeStampStream!=null)timeStampStream.close();
				if(ostrm!=null)ostrm.close();
			} catch (IOException e) {
				throw e;
			}
		}
	}
	/**
	 * Returns false only when the stored time equals the file's current time and neither is 0. An
	 * empty old state (the first backup) makes readLong throw, which counts as changed.
	 */
	private boolean hasChanged(){
		boolean result=true;
		long lastState;
		try {
			lastState = dataIn.readLong();
			long dbChanged=dbFile.lastModified();
			if(lastState==dbChanged && lastState != 0 && dbChanged != 0)result=false;
		} catch (IOException e1) { result=true;}
		return result;
	}

	/**
	 * Loads the database file and backs it up as needed
	 * @param oldState holds the timestamp of the last backup
	 * @param data Where backed up data is sent to
	 * @param newState receives the database timestamp, whether or not it was backed up
	 */
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		// Set here because hasChanged, readDatabase and writeTimestamp all read this field.
		dbFile=getDatabasePath(dbName);
		ByteArrayOutputStream bufOStream;
		DataOutputStream outWriter;
		backupInput=new FileInputStream(oldState.getFileDescriptor());
		dataIn=new DataInputStream(backupInput);
		if(hasChanged()){
		readDatabase();
			bufOStream=new ByteArrayOutputStream();
			outWriter=new DataOutputStream(bufOStream);
			outWriter.write(dbBytes);
			
			byte[] buffer=bufOStream.toByteArray();
			int length=buffer.length;
			// The header length must equal the number of bytes written next.
			data.writeEntityHeader(backupKey, length);
			data.writeEntityData(buffer, length);
			outWriter.close();
			bufOStream.close();
		}//HasChanged
		// Written on every run, so an unchanged database is still compared against next time.
		writeTimestamp(newState);

	//Close DataInputStream
		dataIn.close();
		backupInput.close();
	}
	/**
	 * Overwrites the current database with the backed up copy, then updates the timestamp.
	 */
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		dbFile=getDatabasePath(dbName);
		// Only the entity under backupKey replaces the database file; any other key is skipped.
		// The new state then records the restored file's time, so the next backup compares against
		// it.
		while(data.readNextHeader()){
			String key=data.getKey();
			int size=data.getDataSize();
			if(backupKey.equals(key)){
				synchronized(ActMain.backupLock){
			byte[] inData=new byte[size];
			data.readEntityData(inData, 0, size);
			
			OutputStream stream=null;
			try {
				// FileOutputStream truncates the existing database before the backed-up bytes are
				// written.
				stream=new BufferedOutputStream(new FileOutputStream(dbFile));
				stream.write(inData);
			} catch (FileNotFoundException e1) {
				throw e1;//Rethrow
			} catch (IOException e1) {
				throw e1;//Rethrow
			}finally { 
				if(stream!=null)stream.close();
			}//finally
				}//synch
			}//if keys equal
			else {
				data.skipEntityData();
			}
		}//while
		writeTimestamp(newState);
	}//restore
}//BackupAgent
